package com.norsabex.newdownloader.InstagramData;

public class InstagramURLParser {

    //Check the path has /p/ or /tv/ followed by another slash

    private boolean Parse(String url){

        int startindex=0;

        if (url.contains("/p/")) {
            startindex = url.indexOf("/p/") + 3;
        } else if (url.contains("/tv/")) {
            startindex = url.indexOf("/tv/") + 4;
        }else {
            return  false;
        }

        return isCorrect(url.substring(startindex));

    }

    private boolean isCorrect(String str){
        if (str.contains("/")) {

            return true;
        }
        return false;
    }

    public String Shortcode(String url){

        if (isInstagramLink(url)){
            int start=0;
            int end=0;

            if (url.contains("/p/")) {
                start = url.indexOf("/p/") + 3;
                end = url.indexOf("/p/") + 3;

            } else if (url.contains("/tv/")) {
                start = url.indexOf("/tv/") + 4;
                end = url.indexOf("/tv/") + 4;
            }else {
                return null;
            }

            end=url.indexOf("/",end);
            return url.substring(start,end);

        }

        return null;

    }


    // Check link is correct or not

    public  boolean isInstagramLink(String url){

        if (url.contains("instagram.com")){
            return Parse(url.substring(url.indexOf("instagram.com")+"instagram.com".length()));
        }
        //in this case link is not Instagram link
        return false;
    }

    // check account is private or not
    public boolean isPrivateAccount(String link) {

        //Get the shortcode  and check the lenght of the shortcode
        String shortcode =Shortcode(link);
        //if the lenght is bigger than 20 so we are encountered with a private account
        return shortcode.length()>20;
    }
}
