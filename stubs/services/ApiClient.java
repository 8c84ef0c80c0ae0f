// Stand-in for Play services' API entry (not served); remote calls take it but don't keep it.
package services;

public final class ApiClient {
}
