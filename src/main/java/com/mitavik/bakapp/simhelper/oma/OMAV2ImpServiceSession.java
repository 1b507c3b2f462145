/*
 * Wraps a smartcard service session so that openLogicalChannel can be called on service builds
 * with either of two signatures. The constructor asks the inherited createProxy for an Imp built
 * from the target and its runtime class. openLogicalChannel then inspects the target class's
 * declared methods and routes each call to the three- or four-argument Imp method.
 */
package com.mitavik.bakapp.simhelper.oma;

import com.mitavik.bakapp.simhelper.ref.RefProxy;

import java.lang.reflect.Method;

import org.simalliance.openmobileapi.service.ISmartcardServiceCallback;
import org.simalliance.openmobileapi.service.ISmartcardServiceChannel;
import org.simalliance.openmobileapi.service.ISmartcardServiceSession;
import org.simalliance.openmobileapi.service.SmartcardError;

public class OMAV2ImpServiceSession extends RefProxy {
    private Imp imp = null;

    public OMAV2ImpServiceSession(ISmartcardServiceSession target) {
        this.imp = (Imp) createProxy(Imp.class, target.getClass(), target);
    }

    public Imp getImp() {
        return this.imp;
    }

    public ISmartcardServiceChannel openLogicalChannel(byte[] aid, ISmartcardServiceCallback callback, SmartcardError error) {
        // Newer service versions take an extra byte parameter in second position
        boolean isV2 = false;
        try {

            // Any reflection failure is swallowed and leaves isV2 false, so the three-argument
            // form is used.
            Method[] ms = target.getClass().getDeclaredMethods();
            for (Method m : ms) {
                if (!m.getName().equals("openLogicalChannel"))
                    continue;
                if (m.getParameterTypes() == null || m.getParameterTypes().length == 0)
                    continue;

                Class<?>[] clzs = m.getParameterTypes();
                if (clzs.length != 4)
                    continue;
                // Only a four-parameter overload whose second parameter is a primitive byte
                // counts; for example (byte[], byte, callback, error) sets isV2, while a
                // four-parameter form with another type there is skipped.
                if (clzs[1] != byte.class)
                    continue;

                isV2 = true;
            }
        } catch (Exception e) {
        }

        // When the four-argument form is chosen, 0 is passed as the extra byte.
        if (!isV2)
            return this.imp.openLogicalChannel(aid, callback, error);

        else
            return this.imp.openLogicalChannel(aid, (byte)0, callback, error);
    }

    public interface Imp {
        ISmartcardServiceChannel openLogicalChannel(byte[] aid, ISmartcardServiceCallback callback, SmartcardError error);
        ISmartcardServiceChannel openLogicalChannel(byte[] aid, byte p2, ISmartcardServiceCallback callback, SmartcardError error);
    }
}
