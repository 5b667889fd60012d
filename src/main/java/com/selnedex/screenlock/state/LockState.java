package com.selnedex.screenlock.state;

/**
 * In-memory holder for one level value that is not persisted, so it starts at 0 in each new
 * process.
 */
public class LockState {
    private int level;

    // Creating LockState reference instance
    private static LockState instance;

    // To prevent creating object of this class, making constructor as private
    private LockState() {

    }

    public void setLevel(int level) {
        this.level = level;

    }

    public static LockState getInstance() {
        //checking if instance is already not created then create one.
        if (instance == null) {
            instance = new LockState();
        }

        return instance;
    }
}
