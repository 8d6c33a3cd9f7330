/*
 * Shows one mindfulness item, found by the int id in the launching intent among the items
 * MindfulnessActivity loaded last. If no item matches, it shows a toast and closes. The cover
 * image is loaded with Glide, or the launcher icon is shown when the item has no image URL. The
 * button only closes the screen.
 */
package com.priravia.insight.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.priravia.insight.R;
import com.priravia.insight.model.mindfulness.MindfulnessItem;

public class MindfulnessDetailsActivity extends BaseActivity
{

    /**
     * The intent extra key. Its value is an int item id.
     */
    public static final String EXTRA_MINDFULNESS_ID = "extra_mindfulness_id";
    private MindfulnessItem item;

    @Override
    protected int getViewId()
    {
        return R.layout.mindfulness_details_content;
    }

    @Override
    protected void initialize(Bundle savedInstanceState)
    {
        item = getMindfulnessItem();
        // The item is null when the intent has no extras, no id, or an id that is not in the
        // static list. The list is empty, for example, if it was never filled in this process.
        if (item == null)
        {
            Toast.makeText(this, "Empty mindfulness item", Toast.LENGTH_SHORT).show();
            finish();
            // Returning here stops any view from being looked up for a missing item.
            return;
        }

        ((TextView) findViewById(R.id.tvTitleBar)).setText(getString(R.string.mindfulness_item_title));
        ((TextView) findViewById(R.id.mindfulness_title)).setText(item.getTitle());
        ImageView mindfulnessImage = findViewById(R.id.image_view);
        applyPicture(item, mindfulnessImage);
        ((TextView) findViewById(R.id.mindfulness_description)).setText(item.getDescription());

        Button switchMindfulness = findViewById(R.id.switch_mindfulness);
        switchMindfulness.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    @Override
    protected void onLogout()
    {
        super.onLogout();
        finish();
    }

    @Override
    protected Class<? extends Activity> getLoginBackActivity()
    {
        return MindfulnessActivity.class;
    }

    /**
     * thumbnail(0.5f) shows a half-size version while the full image loads. DiskCacheStrategy.ALL
     * caches both the source and the resized image on disk.
     */
    private void applyPicture(MindfulnessItem item, ImageView imageView)
    {
        // loading mindfulness cover using Glide library
        if (!TextUtils.isEmpty(item.getImage()))
        {
            Glide.with(this).load(item.getImage())
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
        else
        {
            imageView.setImageResource(R.mipmap.ic_launcher);
        }
    }

    private MindfulnessItem getMindfulnessItem()
    {
        Intent intent = getIntent();
        if (intent == null)
        {
            return null;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null)
        {
            return null;
        }
        // -1 marks a missing id, so an item whose real id is -1 could not be opened.
        int id = bundle.getInt(EXTRA_MINDFULNESS_ID, -1);
        if (id != -1)
        {
            return findItemById(id);
        }
        return null;
    }

    /**
     * A linear scan that returns the first item with a matching id, or null if none matches.
     */
    private MindfulnessItem findItemById(int id)
    {
        for (MindfulnessItem item : MindfulnessActivity.items)
        {
            if (item.getId() == id)
            {
                return item;
            }
        }
        return null;
    }
}
