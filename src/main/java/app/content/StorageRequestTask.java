/*
 * Stores data through the session on the executor thread. store records the context and name, then
 * schedules run, which reports nothing back.
 */
package app.content;

import android.content.Context;

import app.executor.ThreadExecutor;
import app.remote.AuthSession;

public class StorageRequestTask implements StorageRequest {

  private final ThreadExecutor threadExecutor;
  private final AuthSession authSession;
  private Context context;
  private String storageName;

  public StorageRequestTask(ThreadExecutor threadExecutor, AuthSession authSession) {
    this.threadExecutor = threadExecutor;
    this.authSession = authSession;
  }

  @Override
  public void run() {
    // Reads the fields set by the latest store call; there is no exception handling or result
    // reporting.
    authSession.storeData(context, storageName);
  }

  @Override
  public void store(Context appContext, String readerSignature) {
    this.context = appContext;
    this.storageName = readerSignature;
    threadExecutor.execute(this);
  }
}
