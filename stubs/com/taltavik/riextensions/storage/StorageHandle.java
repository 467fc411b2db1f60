// Stand-in for the in-house services library's StorageHandle: an opaque handle.
package com.taltavik.riextensions.storage;

public class StorageHandle {
}
