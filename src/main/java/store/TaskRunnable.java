/*
 * Adapts a G6.a_2 action to Runnable; run calls the action's c() in every mode, so mode does not
 * change behaviour.
 */
package store;

public final class TaskRunnable implements Runnable {

    public final int mode;
    public final H6.i_2 task;

    public TaskRunnable(G6.a_2 action, int mode) {
        this.mode = mode;
        // The action is also cast to H6.i_2, so an action that is not one throws
        // ClassCastException here.
        this.task = (H6.i_2) action;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0 -> ((G6.a_2) this.task).c();
            case 1 -> ((G6.a_2) this.task).c();
            default -> ((G6.a_2) this.task).c();
        }
    }
}
