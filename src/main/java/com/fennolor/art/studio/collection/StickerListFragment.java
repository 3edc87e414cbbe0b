package com.fennolor.art.studio.collection;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.a.i;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cas.woman.traditional.dresses.R;

import com.fennolor.art.studio.adapter.ItemAdapter;
import com.fennolor.art.studio.l.StickerListener;
import com.fennolor.art.studio.l.StickerPack;
import com.fennolor.art.studio.sticker.StickerFragmentBinding;
import com.fennolor.art.studio.common.AppData;
import com.fennolor.art.studio.common.FileUtils;
import com.fennolor.art.studio.widget.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * One shop tab listing sticker or frame packs, filtered by the "type" argument.
 */
public class StickerListFragment extends i
{

    private ItemAdapter adapter;
    private StickerFragmentBinding binding;
    private boolean isFrame;
    private StickerListener listener;
    private int type;
    List<StickerPack> items;

    @Override
    public View a(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (binding == null) {
            binding = (StickerFragmentBinding) android.databinding.DataBindingUtil.inflate(layoutInflater, R.layout.fragment_sticker_frame_pager, viewGroup, false);
            if (h() != null) {
                // type: 0 all, 1 downloaded, 2 new, 3 a single online type
                type = h().getInt("type", 0);
                isFrame = h().getBoolean("is_frame", false);
                List<StickerPack> frames;
                if (isFrame) {
                    frames = AppData.stickerStore.getFramePacks();
                } else {
                    frames = AppData.stickerStore.getStickerPacks();
                }
                items = new ArrayList<>();
                if (type == 0) {
                    // "All" shares the AppData list itself rather than a copy, so changes to pack
                    // state there show up directly.
                    items = frames;
                } else if (type == 1) {
                    for (StickerPack pack : frames) {
                        // Pack type 2 is the downloaded-but-not-applied state listed by the
                        // Downloaded tab; tapping Delete switches it to 1.
                        if (pack.getPackType() == 2) {
                            items.add(pack);
                        }
                    }
                    items.size();
                } else if (type == 2) {
                    // The New tab shows the packs whose getPremium() is true.
                    items = filterAvailable(frames);
                } else if (type == 3) {
                    String string = h().getString("online_type", "");
                    items = filterByOnlineType(frames, string);
                }
                adapter = new ItemAdapter(items, j(), R.layout.item_sticker_shop);
                // Only the Downloaded tab enables the Delete action.
                if (type == 1) {
                    adapter.setUseEnabled(true);
                    adapter.setOnItemUseListener(new ItemAdapter.OnItemUseListener() {
                        @Override
                        public void onItemUse(StickerPack pack, int index) {
                            String str;
                            if (isFrame) {
                                str = "/f/";
                            } else {
                                str = "/s/";
                            }
                            // Sticker and frame files are kept in separate "/f/" and "/s/"
                            // locations, chosen by isFrame.
                            FileUtils.copyFile(FileUtils.resolveFile(j(), str + pack.getDescription(), "", false));
                            // Setting type 1 keeps the pack in the shared AppData list but drops
                            // it from the Downloaded filter on the next reload.
                            pack.setPackType(1);
                            adapter.updateItem(index);
                            updateEmptyState();
                            if (listener != null) {
                                listener.onMessage(pack.getDescription());
                            }
                        }
                    });
                }
                adapter.setBadgeEnabled(false);
                adapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(StickerPack pack, int index) {
                        if (listener != null) {
                            listener.onPackSelected(pack, index);
                        }
                    }
                });
                adapter.setOnItemBindListener(new ItemAdapter.OnItemBindListener() {
                    @Override
                    public void onItemBind(StickerPack pack, ItemAdapter.ItemViewHolder itemViewHolder) {
                        // Type 2 and any type other than 1 show "USE". Type 1 shows a watch-video
                        // label for premium SKUs and "GET" for the rest.
                        if (pack.getPackType() == 2) {
                            itemViewHolder.getActionText().setText("USE");
                        } else if (pack.getPackType() == 1) {
                            if (pack.isPremiumSku()) {
                                itemViewHolder.getActionText().setText(a(R.string.download_watch_video));
                            } else {
                                itemViewHolder.getActionText().setText("GET");
                            }
                        } else {
                            itemViewHolder.getActionText().setText("USE");
                        }
                    }
                });
                int i = (int) k().getDimension(R.dimen.padding_main_frame_list);
                binding.framePager.setHasFixedSize(true);
                binding.framePager.setLayoutManager(new LinearLayoutManager(j()));
                SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(i, 2);
                spacingItemDecoration.setIncludeEdge(false);
                binding.framePager.a(spacingItemDecoration);
                binding.framePager.setAdapter(adapter);
                updateEmptyState();
            }
        }
        return binding.getRoot();
    }

    private void updateEmptyState() {
        // The empty-state animation plays only while the list has no items and is stopped once
        // items exist.
        if (adapter.getItemCount() <= 0) {
            binding.noDataLayout.setVisibility(View.VISIBLE);
            binding.noDataAnimation.setAnimation("em.json");
            binding.noDataAnimation.loop(true);
            binding.noDataAnimation.setScale(1.8f);
            binding.noDataAnimation.playAnimation();
            return;
        }
        binding.noDataLayout.setVisibility(View.GONE);
        binding.noDataAnimation.cancelAnimation();
    }

    public int getType() {
        return type;
    }

    /**
     * Rebuilds the Downloaded list from current AppData state so it reflects packs downloaded or
     * used since the page was built.
     */
    public void reload() {
        List<StickerPack> frames;
        if (isFrame) {
            frames = AppData.stickerStore.getFramePacks();
        } else {
            frames = AppData.stickerStore.getStickerPacks();
        }
        List<StickerPack> list = new ArrayList<>();
        for (StickerPack pack : frames) {
            if (pack.getPackType() == 2) {
                list.add(pack);
            }
        }
        items = list;
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    public void notifyItemChanged(int i) {
        if (adapter != null) {
            adapter.notifyItemChanged(i);
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Matches the pack SKU exactly against the tab's online type. getSku() must not be null.
     */
    private List<StickerPack> filterByOnlineType(List<StickerPack> list, String str) {
        List<StickerPack> list2 = new ArrayList<>();
        for (StickerPack pack : list) {
            if (pack.getSku().equals(str)) {
                list2.add(pack);
            }
        }
        return list2;
    }

    private List<StickerPack> filterAvailable(List<StickerPack> list) {
        List<StickerPack> list2 = new ArrayList<>();
        for (StickerPack pack : list) {
            if (pack.getPremium()){
                list2.add(pack);
            }
        }
        return list2;
    }

    /**
     * Never returns null, so callers such as the preview can use the result directly.
     */
    public List<StickerPack> getItems() {
        if (items == null) {
            return new ArrayList<>();
        }
        return items;
    }

    @Override
    public void a(Context context) {
        super.a(context);
        try {
            listener = (StickerListener) context;
        } catch (ClassCastException e) {

        }
    }
}
