// Stand-in for the push SDK's influence (outcome) event, under the obfuscated name the code uses
// (com.onesignal.t2_2; the push SDK is not served). The code only names the type; the push service
// is not rebuilt here, so no such event is ever made.
package com.onesignal;

public class t2_2 {

    t2_2() {
    }
}
