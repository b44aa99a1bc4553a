// Stand-in for the host's JS bridge library: loads the script that hands an answer back to the web page.
package com.qualator.lib.wdjsbridge.interfaces;

public interface ILoader {
    void loadUrl(String url);
}
