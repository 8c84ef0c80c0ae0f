// Stand-in for the transport runtime's Uploader (not served): holds the dependencies it is built from.
package L2;

import android.content.Context;

import java.util.concurrent.Executor;

import keys.KeystoreOps;

public final class k_2 {
  public final Context context;
  public final G2.f_2 backendRegistry;
  public final M2.d eventStore;
  public final d workScheduler;
  public final Executor executor;
  public final N2.c_2 guard;
  public final KeystoreOps clock;
  public final R4.a_2 uptimeClock;
  public final M2.c_2 clientHealthStore;

  public k_2(Context context, G2.f_2 backendRegistry, M2.d eventStore, d workScheduler,
      Executor executor, N2.c_2 guard, KeystoreOps clock, R4.a_2 uptimeClock,
      M2.c_2 clientHealthStore) {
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
