/*
 * Holds one share request's content and target scene, filled through the constructor or the public
 * fields. It maps the scene onto the WeChat SDK scene constant used when sending.
 */
package app.util;

import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class ShareBean {

    /*************************************** fields ***************************************/

    public static final int SCENE_FRIEND = 1;

    public static final int SCENE_FAVORITE = 2;

    public static final int SCENE_TIMELINE = 3;

    public static final int SCENE_QZONE = 4;

    public static final int SCENE_QQ = 5;

    /**
     * One of the SCENE_ constants. The no-argument constructor leaves it 0, which getWxScene
     * treats as a chat session.
     */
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

    public int getWxScene() {
        // Chat session is the fallback: SCENE_QZONE, SCENE_QQ and any unknown value all return
        // WXSceneSession.
        int wxScene = SendMessageToWX.Req.WXSceneSession;
        switch (scene) {
            case SCENE_FRIEND:
                wxScene = SendMessageToWX.Req.WXSceneSession;
                break;
            case SCENE_TIMELINE:
                wxScene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case SCENE_FAVORITE:
                wxScene = SendMessageToWX.Req.WXSceneFavorite;
                break;
            default:

                break;
        }

        return wxScene;
    }

}
