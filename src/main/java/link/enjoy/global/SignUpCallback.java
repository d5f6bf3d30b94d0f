/*
 * Exposes the base sign-up callback in this package, adding no members.
 */
package link.enjoy.global;

import link.enjoy.global.base.SignUpCallbackBase;

public interface SignUpCallback extends SignUpCallbackBase {

}
