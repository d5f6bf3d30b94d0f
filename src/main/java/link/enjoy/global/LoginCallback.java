/*
 * Exposes the base login callback in this package, adding no members.
 */
package link.enjoy.global;

import link.enjoy.global.base.LoginCallbackBase;

public interface LoginCallback extends LoginCallbackBase {
}
