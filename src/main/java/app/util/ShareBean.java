package app.util;

import android.graphics.Bitmap;

public class ShareBean {

    /*************************************** fields ***************************************/

    public static final int SCENE_FRIEND = 1;

    public static final int SCENE_FAVORITE = 2;

    public static final int SCENE_TIMELINE = 3;

    public static final int SCENE_QZONE = 4;

    public static final int SCENE_QQ = 5;

    public int scene;

    public String title;

    public String imageUrl;

    public String targetUrl;

    public String description;

    //bitmap of pic will be send
    public Bitmap thumbnail;

    /*************************************** public ***************************************/

    public ShareBean(int shareScene, String webUrl, String title, String description,
                     Bitmap thumb, String imgUrl) {

        scene = shareScene;
        this.title = title;
        targetUrl = webUrl;
        this.title = title;
        this.description = description;
        thumbnail = thumb;
        imageUrl = imgUrl;
    }

    public ShareBean() {
    }

    // WeChat's SendMessageToWX.Req scenes: 0 chat, 1 Moments, 2 Favorites
    public int getWxScene() {
        int wxScene = 0;
        switch (scene) {
            case SCENE_FRIEND:
                wxScene = 0;
                break;
            case SCENE_TIMELINE:
                wxScene = 1;
                break;
            case SCENE_FAVORITE:
                wxScene = 2;
                break;
            default:

                break;
        }

        return wxScene;
    }

}
