/*
 * Declares a contract that lets an implementer replace its arguments with a new Bundle.
 */
package ru.sylarix.express.mvp.abs;

import android.os.Bundle;

public interface IIKeyPersistentFragment {

    void resetArguments(Bundle newBundle);

}
