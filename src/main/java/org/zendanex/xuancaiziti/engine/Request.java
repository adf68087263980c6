/*
 * Base for queued work items: holds a priority (NORMAL by default), a sequence number and a cancel
 * flag, and orders itself so a priority queue yields higher priority first and, within equal
 * priority, lower sequence first. Subclasses supply execute and the two callbacks.
 */
package org.zendanex.xuancaiziti.engine;

/**
 * 网络请求的抽象类，定义此类主要是为了可以对每个请求进行一些设置，方法中定义的可以根据具体业务调整
 * 
 */
public abstract class Request implements Comparable<Request> {

    /**
     * 请求的优先级
     * 
     */
    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    private Priority priority = Priority.NORMAL;

    /**
     * Boxed so an unset sequence can be told apart from a real value.
     */
    private Integer sequence;

    private boolean canceled;

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public Priority getPriority() {
        return priority;
    }

    /**
     * Throws if called before a sequence was assigned, which RequestManager.addRequest does before
     * queuing.
     */
    public final int getSequence() {
        if (sequence == null) {
            throw new IllegalStateException("getSequence called before setSequence");
        }
        return sequence;
    }

    public final void setSequence(int sequenceNumber) {
        sequence = sequenceNumber;
    }

    /**
     * 取消此请求
     */
    public void cancel() {
        canceled = true;
    }

    /**
     * 此请求是否被取消了
     */
    public boolean isCanceled() {
        return canceled;
    }

    // Higher priority first, then in order of submission.
    @Override
    public int compareTo(Request other) {
        Priority left = this.getPriority();
        Priority right = other.getPriority();
        // Different priorities: this HIGH (ordinal 2) against NORMAL (1) gives 1 - 2 = -1, so HIGH
        // comes first. Same priority: sequence 3 against 5 gives -2, so the earlier submission
        // comes first.
        return left == right ? this.sequence - other.sequence : right.ordinal() - left.ordinal();
    }

    /**
     * 执行网络请求
     * 
     * @throws RequestError
     */
    public abstract void execute() throws RequestError;

    public abstract void onSuccess();

    public abstract void onError(String msg);

}
