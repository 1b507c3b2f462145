/*
 * Wraps the smartcard service so readers can be looked up on builds whose method sets differ. The
 * constructor builds an Imp with createProxy from the target. getReader and getReaders each scan
 * the target class's declared methods on every call and then call one of two Imp variants.
 * Reflection errors are swallowed and leave the older form in use.
 */
package com.mitavik.bakapp.simhelper.oma;

import com.mitavik.bakapp.simhelper.ref.RefProxy;

import java.lang.reflect.Method;

import org.simalliance.openmobileapi.service.ISmartcardService;
import org.simalliance.openmobileapi.service.ISmartcardServiceReader;
import org.simalliance.openmobileapi.service.SmartcardError;

public class OMAV2ImpSmartcardService extends RefProxy {
    private Imp imp = null;

    public OMAV2ImpSmartcardService(ISmartcardService target) {
        this.imp = (Imp) createProxy(Imp.class, target.getClass(), target);
    }

    public Imp getImp() {
        return this.imp;
    }

    public ISmartcardServiceReader getReader(java.lang.String readerName, SmartcardError error) {
        boolean isV2 = false;
        try {

            Method[] ms = target.getClass().getDeclaredMethods();
            for (Method m : ms) {
                if (!m.getName().equals("getReader2"))
                    continue;
                // A declared getReader2 taking two parameters switches the call to getReader2;
                // otherwise getReader(name, error) is used.
                if (m.getParameterTypes() == null || m.getParameterTypes().length == 2)
                    isV2 = true;
            }
        } catch (Exception e) {
        }

        if (!isV2)
            return this.imp.getReader(readerName, error);
        else
            return this.imp.getReader2(readerName, error);
    }

    public String[] getReaders(SmartcardError error) {
        boolean isV2 = false;
        try {

            Method[] ms = target.getClass().getDeclaredMethods();
            for (Method m : ms) {
                if (!m.getName().equals("getReaders"))
                    continue;
                // Here the presence of a no-argument getReaders selects the error-less call; if
                // only the one-parameter form exists, error is passed through.
                if (m.getParameterTypes() == null || m.getParameterTypes().length == 0)
                    isV2 = true;
            }
        } catch (Exception e) {
        }

        if (!isV2)
            return this.imp.getReaders(error);
        else
            return this.imp.getReaders();
    }

    /**
     * Holds both variants of each call; which one runs is decided per call by the declared-method
     * scans above.
     */
    public interface Imp {
        ISmartcardServiceReader getReader(java.lang.String readerName, SmartcardError error);
        ISmartcardServiceReader getReader2(java.lang.String readerName, SmartcardError error);
        String[] getReaders(SmartcardError error);
        String[] getReaders();
    }
}
