/*
 * Native-ad listener that adds nothing to IExternalAdListener's callbacks.
 */
package com.meldeto.rm;

public interface IExternalNativeListener extends IExternalAdListener {

}
