package com.jallevo.educatednumbers;

// The owner of the screens, handed to the registry with each new screen state.
public interface ScreenStateListener {
}
