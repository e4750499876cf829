/*
 * Keeps the given product list by reference and binds each row through getItem, reusing a recycled
 * row when the list view offers one.
 */
package app.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.billingclient.api.ProductDetails;
import com.jalrira.cihan.darkskyxweather.R;

import java.util.List;

/**
 * Rows of the payments screen's product list: one per ProductDetails, in the order given (the
 * screen sorts them by price first). Each row shows the product's name and its formatted one-time
 * price. getItem returns the ProductDetails, which the buy button reads for the checked row.
 */
public class PurchaseListAdapter extends BaseAdapter {

    private final Context context;
    private final List<ProductDetails> products;

    public PurchaseListAdapter(Context context, List<ProductDetails> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested.
        return products == null ? 0 : products.size();
    }

    @Override
    public ProductDetails getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Products have no numeric id; the position serves, so ids change if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old text until both fields are set below, so each must be set
        // on every call.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.odeme_list_row_item, parent, false);
        }
        TextView nameText = row.findViewById(R.id.odeme_row_baslik_textview);
        TextView priceText = row.findViewById(R.id.odeme_row_fiyat_textview);

        ProductDetails product = getItem(position);
        nameText.setText(product.getName());
        // Both products are one-time ("inapp") purchases, so they carry one-time offer details.
        ProductDetails.OneTimePurchaseOfferDetails offer = product.getOneTimePurchaseOfferDetails();
        // A product without one-time offer details shows an empty price instead of failing.
        priceText.setText(offer != null ? offer.getFormattedPrice() : "");
        return row;
    }
}
