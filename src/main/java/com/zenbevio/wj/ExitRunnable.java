/*
 * Ends the process with status 0 when it runs.
 */
package com.zenbevio.wj;

final class ExitRunnable implements Runnable{
    @Override
    public void run() {
        System.exit(0);
    }
}
