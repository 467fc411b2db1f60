// Stand-in for the in-house services library's purchase record. StoreManager hands it to
// StorageBridge.getHandleState, so it is a StorageHandle.
package com.taltavik.riextensions.iap;

import com.taltavik.riextensions.storage.StorageHandle;

public class Purchase extends StorageHandle {
}
