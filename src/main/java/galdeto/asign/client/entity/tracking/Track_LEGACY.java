/*
 * Holds a recorded track: a name, start date, running duration, distance, speed, ascent and
 * altitude statistics, comments and an ordered list of track points. Points are appended with
 * addTrackPoint, and the duration grows through incrementDuration. The statistics are plain fields
 * that callers set. geoJSONExportOfTrack walks the point list once and builds a GeoJSON Feature.
 * Its LineString holds the coordinates, and its properties hold the name, the ID and a parallel
 * array of speeds.
 */
package galdeto.asign.client.entity.tracking;

import galdeto.asign.client.entity.Entity_LEGACY;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Track_LEGACY extends Entity_LEGACY {

	/**
	 * Initial value of mMinAltitude. It is far above any real altitude, so a smaller reading can
	 * replace it.
	 */
	public static final double MIN_ALTITUDE_UNKNOWN = 30000000;
	/**
	 * Initial value of mMaxAltitude. It is below any usual reading, so a larger one can replace
	 * it.
	 */
	public static final double MAX_ALTITUDE_UNKNOWN = -1;
	
	private String mName;

	private Date mStartDate;
	
	/** time in milliseconds*/
	private long mDuration = 0;
	
	private double mDistance = 0;
	
	private double mMaxSpeed = 0;
	
	private double mAvgSpeed = 0;
	
	private double mAscent = 0;
	private double mDescent = 0;

	private double mMaxAltitude	= MAX_ALTITUDE_UNKNOWN;
	private double mMinAltitude = MIN_ALTITUDE_UNKNOWN;

	private String mComments = "";

	private List<TrackPoint_LEGACY> mTrackPointList;

	public boolean finished = false;

	public Track_LEGACY() {
		super();
		// The list is created here so addTrackPoint and the export can use it right away.
		// setTrackPointList can later swap in a caller-owned list.
		this.setTrackPointList(new ArrayList<TrackPoint_LEGACY>());
	}

	@Override
	public Type getType() {
		return Entity_LEGACY.Type.TRACK;
	}

	public void addTrackPoint(TrackPoint_LEGACY tp) {
		this.getTrackPointList().add(tp);
	}

	public Date getStartDate() {
		return mStartDate;
	}

	public void setStartDate(Date d) {
		this.mStartDate = d;
	}

	public long getDuration() {
		return mDuration;
	}

	public void setDuration(long mDuration) {
		this.mDuration = mDuration;
	}

	public List<TrackPoint_LEGACY> getTrackPointList() {
		return mTrackPointList;
	}

	public void setTrackPointList(List<TrackPoint_LEGACY> mTrackPointList) {
		this.mTrackPointList = mTrackPointList;
	}

	/**
	 * The int is widened and added to the long total. With mDuration at 5000 ms, adding 1000 gives
	 * 6000.
	 */
	public void incrementDuration(int duration) {
		this.setDuration(this.getDuration() + duration);
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public double getDistance() {
		return mDistance;
	}

	public void setDistance(double mDistance) {
		this.mDistance = mDistance;
	}

	public double getMaxSpeed() {
		return mMaxSpeed;
	}

	public void setMaxSpeed(double mMaxSpeed) {
		this.mMaxSpeed = mMaxSpeed;
	}

	public double getAvgSpeed() {
		return mAvgSpeed;
	}

	public void setAvgSpeed(double mAvgSpeed) {
		this.mAvgSpeed = mAvgSpeed;
	}

	public double getAscent() {
		return mAscent;
	}

	public void setAscent(double mAscent) {
		this.mAscent = mAscent;
	}

	public double getDescent() {
		return mDescent;
	}

	public void setDescent(double mDescent) {
		this.mDescent = mDescent;
	}

	public double getMaxAltitude() {
		return mMaxAltitude;
	}

	public void setMaxAltitude(double mMaxAltitude) {
		this.mMaxAltitude = mMaxAltitude;
	}

	public double getMinAltitude() {
		return mMinAltitude;
	}

	public void setMinAltitude(double mMinAltitude) {
		this.mMinAltitude = mMinAltitude;
	}

	public String getComments() {
		return mComments;
	}

	public void setComments(String mComments) {
		this.mComments = mComments;
	}
	
	public String geoJSONExportOfTrack() {
		StringBuilder geoJSON = new StringBuilder();
		geoJSON.append("{ \"type\": \"Feature\",");
		geoJSON.append("\n\t\"geometry\": {");
		geoJSON.append("\n\t\t\"type\": \"LineString\",");
		geoJSON.append("\n\t\t\"coordinates\": [");
		geoJSON.append("\n\t\t");
		
		StringBuilder speedPoints = new StringBuilder();
		
		// Each point is written as [longitude, latitude, altitude], the order GeoJSON uses.
		// Locale.US keeps "." as the decimal mark, and %f prints six decimals. Its speed goes into
		// speedPoints in the same position.
		for (int i = 0; i < mTrackPointList.size(); i++) {
			TrackPoint_LEGACY tp = mTrackPointList.get(i);
			
			geoJSON.append(String.format(Locale.US, "[%f, %f, %f]", tp.getLongitude(), tp.getLatitude(), tp.getAltitude()));
			// The last point closes the coordinates array and adds no trailing comma. With two
			// points the result is "[a],\n\t\t[b]]\n\t", and the speeds read "s1,s2".
			if(i == getTrackPointList().size() - 1) {
				geoJSON.append("]");
				geoJSON.append("\n\t");
				speedPoints.append(String.format(Locale.US, "%f", tp.getSpeed()));
			} else {
				geoJSON.append(",\n\t\t");
				speedPoints.append(String.format(Locale.US, "%f,", tp.getSpeed()));
			}
		}
		// With no points the loop never reaches the closing branch, so the empty array is closed
		// here. That gives "coordinates": [\n\t\t]\n\t.
		if (mTrackPointList.isEmpty()) {
			geoJSON.append("]\n\t");
		}
		// JSONObject.quote escapes the name into a JSON string literal. The ID is formatted with
		// %d and wrapped in quotes, so it is exported as a string. The speed list goes inside [].
		geoJSON.append(String.format(Locale.US, "},\n\t\"properties\": {\n\t\t\"Name\": %s,\n\t\t\"TrackID\": \"%d\", \n\t\t\"SpeedPoints\": [%s]\n\t}\n}", JSONObject.quote(mName), this.getId(), speedPoints.toString()));

		return geoJSON.toString();
	}

}
