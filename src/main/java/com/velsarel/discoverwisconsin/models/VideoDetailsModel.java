/*
 * Gson-filled video details; the cast test shows video_name becoming the cast media's content id.
 */
package com.velsarel.discoverwisconsin.models;

public class VideoDetailsModel {
    private String video_title;
    private String video_name;
    private String thumbnail;

    public String getVideo_title() {
        return video_title;
    }

    public String getVideo_name() {
        return video_name;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
