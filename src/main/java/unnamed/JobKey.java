package unnamed;

/** The key of the job element in a context. */
public final class JobKey implements bd {
    public static final JobKey KEY = new JobKey();

    private JobKey() {
    }
}
