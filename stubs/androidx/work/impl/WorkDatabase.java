// Stand-in for WorkManager's WorkDatabase (not served): only kept by the worker wrapper.
package androidx.work.impl;

public abstract class WorkDatabase {}
