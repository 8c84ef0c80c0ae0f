// Stand-in for Firebase Installations' PersistedInstallationEntry (not served): one stored installation.
package u4;

public final class a_2 {
  public final String firebaseInstallationId;
  public final c_2 registrationStatus;
  public final String authToken;
  public final String refreshToken;
  public final long expiresInSecs;
  public final long tokenCreationEpochInSecs;
  public final String fisError;

  public a_2(String firebaseInstallationId, c_2 registrationStatus, String authToken,
      String refreshToken, long expiresInSecs, long tokenCreationEpochInSecs, String fisError) {
    this.firebaseInstallationId = firebaseInstallationId;
    this.registrationStatus = registrationStatus;
    this.authToken = authToken;
    this.refreshToken = refreshToken;
    this.expiresInSecs = expiresInSecs;
    this.tokenCreationEpochInSecs = tokenCreationEpochInSecs;
    this.fisError = fisError;
  }
}
