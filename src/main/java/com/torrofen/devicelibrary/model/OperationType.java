package com.torrofen.devicelibrary.model;

/**
 * Operation that timed out
 */
public enum OperationType {
    SwipeCard
}
