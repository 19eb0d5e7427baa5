package com.lanmeto.dttpzz.guanggao;

/**
 * The opening ad of the app's own ads, shown while the network's ads are off.
 */
public class MySplashActivity extends SplashActivity {
}
