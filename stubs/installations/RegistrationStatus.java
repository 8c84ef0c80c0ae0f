// Stand-in for Firebase Installations' RegistrationStatus (not served): where an installation's
// registration stands.
package installations;

public enum RegistrationStatus {
  ATTEMPT_MIGRATION,
  NOT_GENERATED,
  UNREGISTERED,
  REGISTERED,
  REGISTER_ERROR
}
