/*
 * Stores server requests that failed to send as PendingServerRequest rows, each holding an
 * endpoint and a body, and lists them so they can be retried and then deleted one by one or all at
 * once.
 */
package com.jalsania.android.core.services;

import com.jalsania.android.core.models.PendingServerRequest;

import java.util.List;

public class PendingRequestService {

  public void clearData() {
    clearCache();

    PendingServerRequest.deleteAll(PendingServerRequest.class);
  }

  public void clearCache() {
    // No-op
  }

  /**
   * Each call adds a new row, so the same request queued twice is stored twice.
   */
  public void savePendingServerRequest(String endpoint, String body) {
    new PendingServerRequest(endpoint, body).save();
  }

  public void savePendingServerRequest(PendingServerRequest pendingRequest) {
    pendingRequest.save();
  }

  public List<PendingServerRequest> getPendingServerRequests() {
    return PendingServerRequest.listAll(PendingServerRequest.class);
  }

  public void deleteRequest(PendingServerRequest pendingRequest) {
    pendingRequest.delete();
  }
}
