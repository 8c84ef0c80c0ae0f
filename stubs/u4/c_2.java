// Stand-in for Firebase Installations' RegistrationStatus (not served): where an installation's
// registration stands.
package u4;

public enum c_2 {
  ATTEMPT_MIGRATION,
  NOT_GENERATED,
  UNREGISTERED,
  REGISTERED,
  REGISTER_ERROR
}
