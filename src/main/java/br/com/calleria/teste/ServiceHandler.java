package br.com.calleria.teste;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the posted work on the looper it is given: MainActivity hands it a HandlerThread's.
 */
public class ServiceHandler extends Handler {

    public ServiceHandler(Looper looper) {
        super(looper);
    }

}
