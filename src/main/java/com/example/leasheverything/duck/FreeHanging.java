package com.example.leasheverything.duck;

/**
 * A painting or item frame that floats free of its wall. The spawn packet carries the flag in its
 * data beside the facing: vanilla reads the facing back as the data modulo 6, so the flag is a
 * multiple of 6 added on top.
 */
public interface FreeHanging {
    int FREE_SPAWN_DATA = 6 * 1024;

    boolean leasheverything$isFree();

    void leasheverything$setFree(boolean free);

    static int encodeSpawnData(int facing) {
        return FREE_SPAWN_DATA + facing;
    }

    static boolean isFreeSpawnData(int data) {
        return data >= FREE_SPAWN_DATA;
    }
}
