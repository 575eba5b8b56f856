/*
 * Supplies one ImageView page per notice edge to a ViewPager. The notices come from either of two
 * query result types, held as a plain Object and checked by instanceof in each method. For each
 * page it picks an image URL by server language, loads it with Glide 4 directly or Glide 3 through
 * reflection, and reports taps with the page position to an optional listener.
 */
package io.lorrerel.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.lang.reflect.Method;

public class LorreRelNoticeAdapter extends PagerAdapter {

    /**
     * Called with the tapped view and the page position it was created for.
     */
    interface ImageClickListener {
        void onClick(View v, int position);
    }
    /**
     * Null means taps are ignored.
     */
    private ImageClickListener listener;

    private Context mContext;
    /**
     * Expected to be NoticeCountQuery.NoticeApp or NoticeTypeQuery.NoticeApp; any other type
     * yields zero pages and logged errors.
     */
    private Object noticeApp;

    public LorreRelNoticeAdapter(Context context, Object noticeApp) {
        mContext = context;
        this.noticeApp = noticeApp;
    }

    @Override
    public int getCount() {
        int result = 0;
        // The page count is the number of edges; an unsupported type gives 0, so the pager shows
        // nothing.
        if (noticeApp instanceof NoticeCountQuery.NoticeApp) {
            result = ((NoticeCountQuery.NoticeApp) noticeApp).edges().size();
        } else if (noticeApp instanceof NoticeTypeQuery.NoticeApp) {
            result = ((NoticeTypeQuery.NoticeApp) noticeApp).edges().size();
        } else {
            LorreRelLog.e("[indicatorSize] noticeApp incompatible");
        }
        return result;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }

    void setOnImageClickListener(ImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Images are chosen in three steps: the first image whose lang() contains the server
        // language, then the first flagged as default, then the image at index 0.
        ImageView itemView = new ImageView(mContext);
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(mContext);
        circularProgressDrawable.setColorSchemeColors(Color.WHITE);
        circularProgressDrawable.setStrokeWidth(10f);
        circularProgressDrawable.setCenterRadius(60f);
        circularProgressDrawable.start();
        String baseUrl = "";
        // Uses the same codes as server requests, e.g. "zh-Hant" or "id", so a match depends on
        // the server tagging images with those codes.
        String lang = LorreRelLocale.getServerLanguage(LorreRel.getInstance().getApplicationContext());
        String imageUrl = "";
        try {
            if (noticeApp instanceof NoticeCountQuery.NoticeApp) {
                // 해당 언어 찾기
                for (NoticeCountQuery.Image onePic : ((NoticeCountQuery.NoticeApp) noticeApp).edges().get(position).node().image()) {
                    // Null entries and null languages are skipped rather than stopping the search.
                    if (onePic != null && onePic.lang() != null && onePic.lang().contains(lang)) {
                        imageUrl = onePic.value();
                        break;
                    }
                }

                // 등록된 기본 이미지 찾기
                if (TextUtils.isEmpty(imageUrl)) {
                    for (NoticeCountQuery.Image onePic : ((NoticeCountQuery.NoticeApp) noticeApp).edges().get(position).node().image()) {
                        // default_() is a Boolean, so the null check comes before unboxing.
                        if (onePic != null && onePic.default_() != null && onePic.default_()) {
                            imageUrl = onePic.value();
                            break;
                        }
                    }
                }

                // 없으면 그냥 0번쨰 거
                if (TextUtils.isEmpty(imageUrl)) {
                    LorreRelLog.w("Not found Image Url. Use zero index image.");
                    // An empty image list leaves imageUrl as "", and the load below then uses the
                    // base URL alone.
                    if (((NoticeCountQuery.NoticeApp) noticeApp).edges().get(position).node().image().size() > 0) {
                        imageUrl = ((NoticeCountQuery.NoticeApp) noticeApp).edges().get(position).node().image().get(0).value();
                    } else {
                        LorreRelLog.e("I can not find the image anywhere. Something wrong.");
                    }
                }
            } else if (noticeApp instanceof NoticeTypeQuery.NoticeApp) {
                // 해당 언어 찾기
                for (NoticeTypeQuery.Image onePic : ((NoticeTypeQuery.NoticeApp) noticeApp).edges().get(position).node().image()) {
                    // Same search as the NoticeCountQuery branch, for the other result type.
                    if (onePic != null && onePic.lang() != null && onePic.lang().contains(lang)) {
                        imageUrl = onePic.value();
                        break;
                    }
                }

                // 등록된 기본 이미지 찾기
                if (TextUtils.isEmpty(imageUrl)) {
                    for (NoticeTypeQuery.Image onePic : ((NoticeTypeQuery.NoticeApp) noticeApp).edges().get(position).node().image()) {
                        if (onePic != null && onePic.default_() != null && onePic.default_()) {
                            imageUrl = onePic.value();
                            break;
                        }
                    }
                }

                // 없으면 그냥 0번쨰 거
                if (TextUtils.isEmpty(imageUrl)) {
                    LorreRelLog.w("Not found Image Url. Use zero index image.");
                    if (((NoticeTypeQuery.NoticeApp) noticeApp).edges().get(position).node().image().size() > 0) {
                        imageUrl = ((NoticeTypeQuery.NoticeApp) noticeApp).edges().get(position).node().image().get(0).value();
                    } else {
                        LorreRelLog.e("I can not find the image anywhere. Something wrong.");
                    }
                }

            } else {
                LorreRelLog.e("[instantiateItem] noticeApp incompatible");
            }
        } catch (Exception e) {
            // Any exception, e.g. a position beyond the edges, keeps whatever imageUrl was found
            // so far, possibly "", and the page is still created.
            LorreRelLog.e("Exception occurs while fetching images", e);
        }

        // Read outside the try, so a failed image search does not stop the base URL from being
        // set.
        if (noticeApp instanceof NoticeCountQuery.NoticeApp) {
            baseUrl = ((NoticeCountQuery.NoticeApp) noticeApp).baseUrl();
        } else if (noticeApp instanceof NoticeTypeQuery.NoticeApp) {
            baseUrl = ((NoticeTypeQuery.NoticeApp) noticeApp).baseUrl();
        } else {
            LorreRelLog.e("[baseurl] noticeApp incompatible");
        }

        // loading imageview by Glide API and it get URL
        boolean useGlide4Api = false;
        try {
            // RequestBuilder is the Glide 4 request type; its absence at runtime means the older
            // Glide 3 library is linked.
            Class.forName("com.bumptech.glide.RequestBuilder");
            LorreRelLog.w("Found Glide 4. Use Glide 4 API.");
            useGlide4Api = true;
        } catch (ClassNotFoundException e) {
            LorreRelLog.w("Glide 4 not found. Use Glide 3 API.");
        }

        try {
            if (useGlide4Api) {
                Glide.with(mContext)
                        .load(baseUrl + imageUrl)
                        .centerCrop()
                        .placeholder(circularProgressDrawable)
                        .into(itemView);
            } else {
                // Glide 3 API is called through reflection
                RequestManager requestManager = Glide.with(mContext);
                // getMethod finds the public load(String) on RequestManager itself, including
                // inherited public methods.
                Method loadMethod = requestManager.getClass().getMethod("load", String.class);
                Object rbForLoad = loadMethod.invoke(requestManager, baseUrl + imageUrl);
                // Each call returns a different request builder type, so every later step looks up
                // its method on the object returned by the step before it.
                Method centerCropMethod = findMethod(rbForLoad.getClass(), "centerCrop");
                Object rbForCenterCrop = centerCropMethod.invoke(rbForLoad);
                Method placeholderMethod = findMethod(rbForCenterCrop.getClass(), "placeholder", Drawable.class);
                Object rbForPlaceholder = placeholderMethod.invoke(rbForCenterCrop, circularProgressDrawable);
                Method intoMethod = findMethod(rbForPlaceholder.getClass(), "into", ImageView.class);
                // Same chain as the Glide 4 branch: load, centerCrop, placeholder, into.
                intoMethod.invoke(rbForPlaceholder, itemView);
            }
        } catch (Exception e) {
            LorreRelLog.e("Glide image load failed.", e);
        }

        // set view complete
        container.addView(itemView);
        // Each page's listener captures its own position, so taps report the page shown, not the
        // pager's current index.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, position);
                }
            }
        });
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Works because the page object is the view added in instantiateItem.
        container.removeView((View) object);
    }

    /**
     * getDeclaredMethod only sees methods declared by the exact class, so the search climbs the
     * superclass chain until one declares the name with exactly these parameter types.
     */
    private static Method findMethod(final Class<?> clazz, final String name, final Class<?>... parameterTypes) throws NoSuchMethodException {
        Class<?> currentClass = clazz;
        while (currentClass != null) {
            try {
                final java.lang.reflect.Method method = currentClass.getDeclaredMethod(name, parameterTypes);
                // Makes a non-public declaration found in a superclass callable through
                // reflection.
                method.setAccessible(true);
                return method;
            } catch (final NoSuchMethodException ignored) {
                currentClass = currentClass.getSuperclass();
            }
        }
        // Reached once Object's superclass, null, ends the walk without a match; the caller's
        // catch then logs the load as failed.
        throw new NoSuchMethodException("Method '" + name + "' not found in class hierarchy of " + clazz.getName());
    }
}
