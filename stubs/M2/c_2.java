// Stand-in for the transport runtime's ClientHealthMetricsStore (not served): only handed to the uploader.
package M2;

public interface c_2 {}
