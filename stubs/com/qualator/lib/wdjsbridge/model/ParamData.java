// Stand-in for the host's JS bridge library: one parsed bridge call (kdbridge://...?module=&identifier=&param=&callback=).
package com.qualator.lib.wdjsbridge.model;

public class ParamData {
    public String scheme;
    public String module;
    public String identifier;
    public String param;
    public String callback;
}
