/*
 * Gson model for a post's JSON. The root graphql object holds shortcode_media, which maps to
 * InstagramContent: type, video flag, display and video URLs, renditions, owner, location and
 * caption. Multi-item posts also carry a sidecar, whose child nodes repeat the media fields.
 * Caption text sits several levels down, at edge_media_to_caption.edges[i].node.text, so readers
 * must null-check each level. If the Gson instance is built with
 * excludeFieldsWithoutExposeAnnotation, only @Expose fields are read, and the unannotated lists
 * here stay null.
 */
package com.norsabex.newdownloader.Retrofit.POJOObjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentPOJO {


    @SerializedName("graphql")
    @Expose
    public Graphql graphql;


    public static class Graphql {

        @SerializedName("shortcode_media")
        @Expose
        public InstagramContent media;

    }

    public static class InstagramContent {

        @SerializedName("__typename")
        @Expose
        public String typeMedia;
        /**
         * Boxed Boolean, so it is null when the key is absent. Unboxing the getter's result into a
         * boolean then throws.
         */
        @SerializedName("is_video")
        @Expose
        public Boolean isVideo;
        @SerializedName("display_url")
        @Expose
        public String urlforImageview;
        @SerializedName("video_url")
        @Expose
        public String videoURL;
        @SerializedName("shortcode")
        @Expose
        public String shortcode;
        @SerializedName("display_resources")
        public List<MediaUrls> urlsList;
        /**
         * Gson leaves this null when the JSON has no edge_sidecar_to_children key.
         */
        @SerializedName("edge_sidecar_to_children")
        @Expose
        public Sidecar sidecar;
        @SerializedName("owner")
        @Expose
        public InstagramUser user;
        @SerializedName("location")
        @Expose
        public Location location;
        /**
         * The caption text is reached through egdes, then each element's node, then its text. The
         * edges list may be empty.
         */
        @SerializedName("edge_media_to_caption")
        @Expose
        public TextAndHashtag textAndHashtag;


        public String getShortcode() {
            return shortcode;
        }

        public String getTypeMedia() {
            return typeMedia;
        }

        public String getUrlforImageview() {
            return urlforImageview;
        }

        public String getVideoURL() {
            return videoURL;
        }

        public Boolean getisVideo() {
            return isVideo;
        }




    }




    public static class MediaUrls {

        @SerializedName("src")
        @Expose
        public String linkToMedia;



        public String getLinkToMedia() {
            return linkToMedia;
        }



    }


    public static class InstagramUser {

        @SerializedName("username")
        @Expose
        public String username;
        @SerializedName("full_name")
        @Expose
        public String fullname;
        @SerializedName("profile_pic_url")
        @Expose
        public String profilePictureURL;


        public String getUsername() {
            return username;
        }

        public String getFullname() {
            return fullname;
        }

        public String getProfilePictureURL() {
            return profilePictureURL;
        }


    }


    public static class TextAndHashtag {

        @SerializedName("edges")
        public List<Egdes> egdes;


    }


    public static class Egdes {
        @SerializedName("node")
        @Expose
        public Node node;


    }

    /**
     * Innermost caption object. Its text field holds the caption string.
     */
    public static class Node {

        @SerializedName("text")
        @Expose
        public String textAndHashtag;

        public String getTextAndHashtag() {
            return textAndHashtag;
        }
    }


    public static class Location {

        @SerializedName("name")
        @Expose
        public String address;


        public String getAddress() {
            return address;
        }



    }


    /**
     * Wraps the children of a multi-item post. Each entry's node is a SidecarMedia.
     */
    public static class Sidecar {


        @SerializedName("edges")
        public List<SidecarEdges> edgesList;


    }

    public static class SidecarEdges {


        @SerializedName("node")
        @Expose
        public SidecarMedia sidecarMedia;


    }

    /**
     * Child media item. It uses the same keys as InstagramContent, minus display_url, owner,
     * location and caption, so a child's image links come only from urlsList.
     */
    public static class SidecarMedia {


        @SerializedName("__typename")
        @Expose
        public String typeMedia;
        @SerializedName("is_video")
        @Expose
        public Boolean isVideo;
        @SerializedName("video_url")
        @Expose
        public String videoURL;
        @SerializedName("shortcode")
        @Expose
        public String shortcode;
        @SerializedName("display_resources")
        public List<MediaUrls> urlsList;


        public String getShortcode() {
            return shortcode;
        }

        public String getTypeMedia() {
            return typeMedia;
        }

        public String getVideoURL() {
            return videoURL;
        }

        public Boolean getisVideo() {
            return isVideo;
        }


    }
}
