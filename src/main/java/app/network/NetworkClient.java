/*
 * Runs one NetworkRequest through a fixed order: prepareRequest, onConnectStart, performRequest,
 * onConnectStop, cleanupRequest, with subclasses supplying the three abstract steps. When threaded
 * is true, the default, execute returns at once and the steps run on a new thread. A second thread
 * interrupts that thread if it is still alive after the wait. Otherwise the steps run on the
 * caller's thread, and an exception in any step stops the later ones.
 */
package app.network;

import util.Logger;

public abstract  class NetworkClient {
    public boolean threaded=true;

    public void setThreaded(boolean threaded){
        this.threaded=threaded;
    }
    
    public void execute(final NetworkRequest request) {
      if(threaded){
          final Thread thread=new Thread(){
              @Override
              public void run() {
                  prepareRequest(request);
                  request.onConnectStart();
                  performRequest(request);
                  request.onConnectStop();
                  cleanupRequest(request);
              }};
          // watchdog: interrupts the connect thread if it is still running after the timeout
          new Thread(){
              @Override
              public void run() {
                  try {
                      // 9*1000 is 9000 ms. interrupt only sets the thread's interrupt status, so
                      // performRequest has to react to it for the wait to end the call.
                      Thread.sleep(9*1000);
                  } catch (InterruptedException e) {
                      Logger.warn("NetworkClient--Network Daemon Thread has been interrupted-" + threaded);
                  }
                  if(thread.isAlive()) {
                      Logger.warn("NetworkClient", "Connect Thread run 10s , try interrupt it." + request.getRequestAddress());
                      Logger.warn("NetworkClient", "Connect Thread run 10s , try interrupt it.");
                      thread.interrupt();
                  }
              }
          }.start();

          thread.start();
      }else{
          prepareRequest(request);
          request.onConnectStart();
          performRequest(request);
          request.onConnectStop();
          cleanupRequest(request);
      }

    }

    public abstract void performRequest(NetworkRequest request);

    public abstract void prepareRequest(NetworkRequest request);

    public abstract void cleanupRequest(NetworkRequest request);
}
