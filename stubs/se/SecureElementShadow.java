// Robolectric wiring for the secure element stand-in: Robolectric's own shadow of the service's AIDL
// stub serves canned applets and ignores the bound binder; this shadow replaces it so that the
// framework's stub code runs and SEService reaches the bound SecureElementStub. Named in the tests'
// robolectric.properties (shadows=se.SecureElementShadow).
package se;

import android.se.omapi.ISecureElementService;

import org.robolectric.annotation.Implements;

@Implements(value = ISecureElementService.Stub.class, minSdk = 28, isInAndroidSdk = false)
public class SecureElementShadow {
}
