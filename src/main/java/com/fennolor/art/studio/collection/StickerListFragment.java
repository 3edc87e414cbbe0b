/*
 * Lists sticker or frame packs from AppData.stickerStore vertically for one shop tab, chosen by
 * the "type" and "is_frame" arguments. onCreateView filters the store's packs for that tab and
 * builds an ItemAdapter with click and bind callbacks, plus a delete callback for the Downloaded
 * tab. It also shows or hides an empty-state animation through updateEmptyState. Taps and delete
 * messages reach the host activity when it implements StickerListener. The shop pager later calls
 * reload, notifyItemChanged, refreshAdapter and getItems on the same instance, and the first three
 * act on the adapter built here.
 */
package com.fennolor.art.studio.collection;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class StickerListFragment extends Fragment
{

    private ItemAdapter adapter;
    private StickerFragmentBinding binding;
    private boolean isFrame;
    private StickerListener listener;
    private int type;
    /**
     * The list the adapter shows; it is null until onCreateView runs with arguments, and getItems
     * turns that null into an empty list.
     */
    List<StickerPack> items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs once per instance, and later calls return the cached root.
        if (binding == null) {
            binding = (StickerFragmentBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_sticker_frame_pager, container, false);
            // Without arguments nothing is loaded and no adapter is set, so reload and
            // updateEmptyState need an instance created with arguments.
            if (getArguments() != null) {
                // type: 0 all, 1 downloaded, 2 new, 3 a single online type
                type = getArguments().getInt("type", 0);
                isFrame = getArguments().getBoolean("is_frame", false);
                List<StickerPack> packs;
                if (isFrame) {
                    // AppData.stickerStore is used without a null check, so it must be loaded
                    // before a tab is built.
                    packs = AppData.stickerStore.getFramePacks();
                } else {
                    packs = AppData.stickerStore.getStickerPacks();
                }
                items = new ArrayList<>();
                if (type == 0) {
                    // The All tab uses the list the store returns directly, unfiltered; an unknown
                    // type keeps the fresh empty list and shows the empty state.
                    items = packs;
                } else if (type == 1) {
                    for (StickerPack pack : packs) {
                        // Pack type 2 is the downloaded-but-not-applied state listed by the
                        // Downloaded tab; tapping Delete switches it to 1.
                        if (pack.getPackType() == 2) {
                            items.add(pack);
                        }
                    }
                } else if (type == 2) {
                    // The New tab shows the packs whose isNew() is true.
                    items = filterNew(packs);
                } else if (type == 3) {
                    String onlineType = getArguments().getString("online_type", "");
                    // Keeps packs whose getSku() equals the tab's "online_type"; a missing
                    // argument gives "", which matches only packs with an empty sku.
                    items = filterByOnlineType(packs, onlineType);
                }
                adapter = new ItemAdapter(items, getActivity(), R.layout.item_sticker_shop);
                // Only the Downloaded tab enables the Delete action.
                if (type == 1) {
                    adapter.setDeleteEnabled(true);
                    adapter.setOnItemDeleteListener(new ItemAdapter.OnItemDeleteListener() {
                        @Override
                        public void onItemDelete(StickerPack pack, int index) {
                            // Pack files are found under "/f/" for frames or "/s/" for stickers,
                            // followed by the pack description, resolved through
                            // FileUtils.resolveFile.
                            String typeDir;
                            if (isFrame) {
                                typeDir = "/f/";
                            } else {
                                typeDir = "/s/";
                            }
                            FileUtils.deletePack(FileUtils.resolveFile(getActivity(), typeDir + pack.getDescription(), "", false));
                            // The deleted pack becomes type 1 and is rebound at the same index, so
                            // its button changes from USE to GET or the watch-video label; it
                            // leaves this list when the shop calls reload on the next selection of
                            // this tab.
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
                        if (pack.getPackType() == 2) {
                            itemViewHolder.getActionText().setText("USE");
                        } else if (pack.getPackType() == 1) {
                            if (pack.isPremiumSku()) {
                                itemViewHolder.getActionText().setText(getString(R.string.download_watch_video));
                            } else {
                                itemViewHolder.getActionText().setText("GET");
                            }
                        } else {
                            itemViewHolder.getActionText().setText("USE");
                        }
                    }
                });
                // getDimension returns pixels, and the cast truncates them before the value goes
                // to SpacingItemDecoration.
                int padding = (int) getResources().getDimension(R.dimen.padding_main_frame_list);
                binding.framePager.setHasFixedSize(true);
                binding.framePager.setLayoutManager(new LinearLayoutManager(getActivity()));
                SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(padding, 2);
                spacingItemDecoration.setIncludeEdge(false);
                binding.framePager.addItemDecoration(spacingItemDecoration);
                binding.framePager.setAdapter(adapter);
                // Checked once after the adapter is attached, so an empty tab shows its animation
                // straight away.
                updateEmptyState();
            }
        }
        return binding.getRoot();
    }

    /**
     * When the adapter has no rows, shows the no-data layout with "em.json" looping at 1.8 scale;
     * otherwise it hides the layout and cancels the animation.
     */
    private void updateEmptyState() {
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
     * Rebuilds the list from the store with the same packType == 2 filter as the Downloaded tab,
     * whatever this fragment's type; the shop calls it only for type 1 pages, so changes made
     * elsewhere show up on each visit.
     */
    public void reload() {
        List<StickerPack> packs;
        if (isFrame) {
            packs = AppData.stickerStore.getFramePacks();
        } else {
            packs = AppData.stickerStore.getStickerPacks();
        }
        List<StickerPack> list = new ArrayList<>();
        for (StickerPack pack : packs) {
            if (pack.getPackType() == 2) {
                list.add(pack);
            }
        }
        items = list;
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * Both notify methods do nothing while no adapter has been built.
     */
    public void notifyItemChanged(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private List<StickerPack> filterByOnlineType(List<StickerPack> packs, String onlineType) {
        List<StickerPack> result = new ArrayList<>();
        for (StickerPack pack : packs) {
            if (pack.getSku().equals(onlineType)) {
                result.add(pack);
            }
        }
        return result;
    }

    private List<StickerPack> filterNew(List<StickerPack> packs) {
        List<StickerPack> result = new ArrayList<>();
        for (StickerPack pack : packs) {
            if (pack.isNew()){
                result.add(pack);
            }
        }
        return result;
    }

    /**
     * Returns the items list itself, so the preview gets the same list object the adapter was last
     * given.
     */
    public List<StickerPack> getItems() {
        if (items == null) {
            return new ArrayList<>();
        }
        return items;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the context is not a StickerListener, the cast failure is swallowed and listener
            // stays null, so clicks and delete messages are not forwarded.
            listener = (StickerListener) context;
        } catch (ClassCastException e) {

        }
    }
}
