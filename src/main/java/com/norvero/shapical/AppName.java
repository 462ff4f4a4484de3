/*
 * Lists the two product variants that the shared X0 engine is compiled for.
 */
package com.norvero.shapical;

/**
 * The two products the X0 engine can be built for; Utils0.APP_NAME fixes which one this build is.
 */
public enum AppName {
    OVERLAY, CRYSTAL
}
