/*
 * Getters shared by HauntsData and HauntsListData, so either record can be handled alike.
 */
package com.alratec.alton.illinois.fragments.provider.haunts;

public interface IHauntsData {
    public String getTitle();
    public String getAddress1();
    public String getAddress2();
    public String getId();
    public String getImage();
}
