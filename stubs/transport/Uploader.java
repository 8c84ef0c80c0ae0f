// Stand-in for the transport runtime's Uploader (not served): holds the dependencies it is built from.
package transport;

import android.content.Context;

import java.util.concurrent.Executor;

import keys.KeystoreOps;

/**
 * Keeps each argument in a public final field and does nothing else, unlike the transport
 * runtime's Uploader, which schedules and uploads stored events.
 */
public final class Uploader {
  public final Context context;
  public final BackendRegistry backendRegistry;
  public final EventStore eventStore;
  public final WorkScheduler workScheduler;
  public final Executor executor;
  public final SynchronizationGuard guard;
  public final KeystoreOps clock;
  public final Clock uptimeClock;
  public final ClientHealthMetricsStore clientHealthStore;

  public Uploader(Context context, BackendRegistry backendRegistry, EventStore eventStore, WorkScheduler workScheduler,
      Executor executor, SynchronizationGuard guard, KeystoreOps clock, Clock uptimeClock,
      ClientHealthMetricsStore clientHealthStore) {
    this.context = context;
    this.backendRegistry = backendRegistry;
    this.eventStore = eventStore;
    this.workScheduler = workScheduler;
    this.executor = executor;
    this.guard = guard;
    this.clock = clock;
    this.uptimeClock = uptimeClock;
    this.clientHealthStore = clientHealthStore;
  }
}
