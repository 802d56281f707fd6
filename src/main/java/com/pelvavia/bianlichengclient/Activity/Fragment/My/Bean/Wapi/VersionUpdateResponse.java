/*
 * Holds the description, download and version strings of an update reply and makes them
 * parcelable. writeToParcel and createFromParcel handle the three strings in one shared order.
 * Inherited APIResponse content is not carried across a parcel.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

public class VersionUpdateResponse extends APIResponse implements Parcelable {
    public String description;
    public String download;
    public String version;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.description);
        dest.writeString(this.download);
        dest.writeString(this.version);
    }

    public static final Creator<VersionUpdateResponse> CREATOR = new Creator<VersionUpdateResponse>() {
        @Override
        public VersionUpdateResponse createFromParcel(Parcel source) {
            VersionUpdateResponse versionupdateresponse = new VersionUpdateResponse();
            versionupdateresponse.description = source.readString();
            versionupdateresponse.download = source.readString();
            versionupdateresponse.version = source.readString();
            return versionupdateresponse;
        }

        @Override
        public VersionUpdateResponse[] newArray(int size) {
            return new VersionUpdateResponse[size];
        }
    };
}
