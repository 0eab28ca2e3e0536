// Stand-in for com.github.javiersantos.piracychecker.enums.PiracyCheckerError (PiracyChecker library, not served
// here): the reason the stand-in checker gives for refusing.
package com.github.javiersantos.piracychecker.enums;

public enum PiracyCheckerError {
    NOT_LICENSED
}
