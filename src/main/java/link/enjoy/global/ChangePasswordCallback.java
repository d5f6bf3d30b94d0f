/*
 * Exposes the base change-password callback in this package, adding no members.
 */
package link.enjoy.global;

import link.enjoy.global.base.ChangePasswordCallbackBase;

public interface ChangePasswordCallback extends ChangePasswordCallbackBase {

}
