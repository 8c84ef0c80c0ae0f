// Stands for Tink's MonitoringAnnotations (com.google.crypto.tink.internal); its class is a key of
// createKeyset's annotation map.
package T3;

public final class l_2 {}
