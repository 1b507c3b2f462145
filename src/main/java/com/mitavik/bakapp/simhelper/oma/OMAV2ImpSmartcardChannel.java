/*
 * Exposes close, isClosed and transmit of a smartcard channel through an Imp that createProxy
 * builds from the target channel and its runtime class, reached by callers via getImp.
 */
package com.mitavik.bakapp.simhelper.oma;

import com.mitavik.bakapp.simhelper.ref.RefProxy;

import org.simalliance.openmobileapi.service.ISmartcardServiceChannel;
import org.simalliance.openmobileapi.service.SmartcardError;

public class OMAV2ImpSmartcardChannel extends RefProxy {
    private Imp imp = null;

    public OMAV2ImpSmartcardChannel(ISmartcardServiceChannel target) {
        this.imp = (Imp) createProxy(Imp.class, target.getClass(), target);
    }

    public Imp getImp() {
        return this.imp;
    }

    public interface Imp {
        void close(SmartcardError error);
        boolean isClosed();
        byte[] transmit(byte[] command, SmartcardError error);
    }
}
