/*
 * Last step of a password login, run on the UI thread. It puts the user DAO into the manager's
 * loginRecorder and saves the user with the current time in milliseconds and a 1.
 */
package login;

import core.MovgaSdk;

public class PostLoginTask implements Runnable {
    public final LoginSuccessTask task;

    public PostLoginTask(LoginSuccessTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.request.loginManager.loginRecorder = MovgaSdk.getInstance().getUserDao();

        long time = System.currentTimeMillis();
        task.request.loginManager.loginRecorder.saveUser(task.username, task.password, task.userId, task.displayName, task.loginToken, task.usertype, time, 1);
    }
}
