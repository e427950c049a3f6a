package a.a.a.j.download;

public abstract class PriorityTask implements Comparable<PriorityTask> {

    public abstract boolean execute() throws Exception;

    public abstract int getPriority();

    // Higher priority sorts first
    @Override
    public int compareTo(PriorityTask o) {
        return getPriority() < o.getPriority() ? 1 : (getPriority() > o.getPriority() ? -1 : 0);
    }
}
