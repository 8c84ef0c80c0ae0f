package candidates;

import java.util.List;

/** The ways a label may be shown, and whether the search stopped early. */
public final class CandidateResult {
    public final List labels;
    public final boolean truncated;

    public CandidateResult(List labels, boolean truncated) {
        this.labels = labels;
        this.truncated = truncated;
    }
}
