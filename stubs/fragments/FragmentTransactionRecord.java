// Stand-in for androidx's fragment back-stack record (not served): the fragments to add, by tag.
package fragments;

import java.util.LinkedHashMap;

public final class FragmentTransactionRecord {
    private final FragmentStack stack;
    final LinkedHashMap<String, biometric.AuthFragment> ops = new LinkedHashMap<>();

    public FragmentTransactionRecord(FragmentStack stack) {
        this.stack = stack;
    }

    /** The fragment has no view here, so the container id is not used. */
    public void add(int containerViewId, biometric.AuthFragment fragment, String tag) {
        ops.put(tag, fragment);
    }

    /** Queues the transaction on its stack; it runs at the stack's next executePendingTransactions. */
    public void commit(boolean allowStateLoss, boolean reordering) {
        stack.pending.add(this);
    }
}
