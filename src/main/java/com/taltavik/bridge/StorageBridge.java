/*
 * Static pass-throughs to StorageManager that open a storage handle by key and folder name, read a
 * handle's integer state, and read StorageManager's count, each returned unchanged.
 */
package com.taltavik.bridge;

import com.taltavik.riextensions.storage.StorageHandle;
import com.taltavik.riextensions.storage.StorageManager;

public class StorageBridge {
    public static StorageHandle openHandle(String key, String folderName){
        return StorageManager.open(key,folderName);
    }
    public static int getHandleState(StorageHandle handle){
        return StorageManager.getState(handle);
    }
    public static int getCount(){
        return StorageManager.getCount();
    }
}
