/*
 * Holds one place's details parsed from JSON and derives address parts from address_components.
 * The part getters scan that list through hasType, keep the last matching component's long name in
 * a plain field, and return the field unchanged when nothing matches, so a setter's value survives
 * only then. getSummeryAddress instead cuts formatted_address at the first locality it finds, and
 * getIconName and getAllTypes turn icon and types into display strings.
 */
package net.dorlevik.localrequest.google.bean;

import com.google.api.client.util.Key;

import java.io.Serializable;
import java.util.List;

public class PlaceDetail implements Serializable {
	private static final long serialVersionUID = 4683566576896486355L;
	@Key
	private List<PAddressComponents> address_components;
	@Key
	private String formatted_address;
	@Key
	private Geometry geometry;
	@Key
	private String icon;
	@Key
	private String id;
	@Key
	private String name;
	@Key
	private float rating;
	@Key
	private String reference;
	@Key
	private List<String> types;
	@Key
	private String url;
	@Key
	private String vicinity;
	@Key
	private String formatted_phone_number;
	@Key
	private String website;

	/**
	 * Type tags compared with equals against each component's types, so case and spelling must
	 * match the response exactly.
	 */
	private static final String type_street_number = "street_number";
	private static final String type_route = "route";
	private static final String type_locality = "locality";
	private static final String type_administrative_area_level_1 = "administrative_area_level_1";
	private static final String type_country = "country";
	private static final String type_postal_code = "postal_code";

	private String street_number;
	private String route;
	private String locality;
	private String administrative_area_level_1;
	private String postal_code;
	private String country;

	private String summery_address;
	private Double distance;

	public String getFormatted_phone_number() {
		return formatted_phone_number;
	}

	public void setFormatted_phone_number(String formatted_phone_number) {
		this.formatted_phone_number = formatted_phone_number;
	}

	public String getFormatted_address() {
		return formatted_address;
	}

	public void setFormatted_address(String formatted_address) {
		this.formatted_address = formatted_address;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<String> getTypes() {
		return types;
	}

	public void setTypes(List<String> types) {
		this.types = types;
	}

	public List<PAddressComponents> getAddress_components() {
		return address_components;
	}

	public void setAddress_components(List<PAddressComponents> address_components) {
		this.address_components = address_components;
	}

	/**
	 * Returns summery_address when set; otherwise takes the first locality component whose long
	 * name occurs in formatted_address and returns the text before or after it, or "" if none
	 * matches or the list is null.
	 */
	public String getSummeryAddress() {
		String summeryAddress = "";
		if (summery_address != null) {
			summeryAddress = summery_address;
		} else if (address_components != null) {
			for (PAddressComponents apc : address_components) {
				if (hasType(apc.getTypes(), type_locality)) {
					String locality = apc.getLong_name();
					// Requires formatted_address to be non-null once a locality component exists;
					// the first occurrence of the name is used throughout.
					if (formatted_address.indexOf(locality) != -1) {
						// Example: "12 Main St, Springfield, IL" with locality "Springfield" has a
						// comma after it, so the prefix "12 Main St, " is trimmed to "12 Main St".
						if (hasCommaAfter(formatted_address, locality)) {
							summeryAddress = formatted_address.substring(0, formatted_address.indexOf(locality));
							summeryAddress = trimLastSpaceAndComma(summeryAddress);
							// A prefix with no space left, such as "Unit5" or an empty one, is
							// dropped and the result is "".
							if (summeryAddress.indexOf(" ") == -1) {
								summeryAddress = "";
							}
						} else {
							// No comma follows: the untrimmed text after the locality is returned,
							// e.g. " 12345" for "Springfield 12345".
							summeryAddress = formatted_address.substring(formatted_address.indexOf(locality) + locality.length(),
									formatted_address.length());
						}
						// Stops at the first locality found in the text; one absent from it is
						// skipped.
						break;
					}
				}
			}
		}
		return summeryAddress;
	}

	private String trimLastSpaceAndComma(String summeryAddress) {
		// Removes any run of trailing commas and spaces; input made only of them becomes "".
		while (summeryAddress.endsWith(",") || summeryAddress.endsWith(" ")) {
			summeryAddress = summeryAddress.substring(0, summeryAddress.length() - 1);
		}
		return summeryAddress;
	}

	private boolean hasCommaAfter(String wholeAddress, String locality) {
		// Leading whitespace is trimmed first, so "Springfield , IL" also counts as having a comma
		// after the locality.
		String rightAfter = wholeAddress.substring(wholeAddress.indexOf(locality) + locality.length(), wholeAddress.length()).trim();
		if (rightAfter.startsWith(",")) {
			return true;
		}
		return false;
	}

	private boolean hasType(List<String> typeList, String searchtype) {
		if (typeList != null && typeList.size() != 0) {
			for (String type : typeList) {
				if (type.equals(searchtype)) {
					return true;
				}
			}
		}
		return false;
	}

	public String getIconName() {
		String iconname = null;
		// icon must be non-null; a value not starting with "http" yields null.
		if (icon.startsWith("http", 0)) {
			String parts[] = icon.split("/");
			// Example: an icon URL ending in "/cafe-71.png" gives the last segment "cafe-71.png"
			// and the name "googleicon_cafe".
			iconname = "googleicon_" + parts[parts.length - 1].replace("-71.png", "");
		}
		return iconname;
	}

	public String getAllTypes() {
		StringBuffer sb = new StringBuffer();

		// types must be non-null; ["cafe", "food"] gives "cafe,food" once the final comma is cut,
		// and an empty list gives "".
		for (String string : types) {
			sb.append(string + ",");
		}
		return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
	}

	public PlaceDetail() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getVicinity() {
		return vicinity;
	}

	public void setVicinity(String vicinity) {
		this.vicinity = vicinity;
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}

	public void printAddressComponents() {
		if (address_components != null) {
			for (PAddressComponents apc : address_components) {
				System.out.println("long_name=" + apc.getLong_name());
				System.out.println("short_name=" + apc.getShort_name());
				System.out.println("types=" + apc.getTypes());
			}
		}

	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	/**
	 * No break, so the last component tagged street_number wins; route, locality, region, postal
	 * code and country below work the same way.
	 */
	public String getStreet_number() {
		if (address_components != null) {
			for (PAddressComponents apc : address_components) {
				if (hasType(apc.getTypes(), type_street_number)) {
					street_number = apc.getLong_name();
				}
			}
			return street_number;
		} else {
			return street_number;
		}
	}

	public void setStreet_number(String street_number) {
		this.street_number = street_number;
	}

	public String getRoute() {
		if (address_components != null) {
			for (PAddressComponents apc : address_components) {
				if (hasType(apc.getTypes(), type_route)) {
					route = apc.getLong_name();
				}
			}
			return route;
		} else {
			return route;
		}
	}

	public void setRoute(String route) {
		this.route = route;
	}

	/**
	 * Keeps the last locality component, whereas getSummeryAddress uses the first one found in the
	 * address text.
	 */
	public String getLocality() {
		if (address_components != null) {
			for (PAddressComponents apc : address_components) {
				if (hasType(apc.getTypes(), type_locality)) {
					locality = apc.getLong_name();
				}
			}
			return locality;
		} else {
			return locality;
		}
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}

	public String getAdministrative_area_level_1() {
		if (address_components != null) {
			for (PAddressComponents apc : address_components) {
				if (hasType(apc.getTypes(), type_administrative_area_level_1)) {
					administrative_area_level_1 = apc.getLong_name();
				}
			}
			return administrative_area_level_1;
		} else {
			return administrative_area_level_1;
		}
	}

	public void setAdministrative_area_level_1(String administrative_area_level_1) {
		this.administrative_area_level_1 = administrative_area_level_1;
	}

	public String getPostal_code() {
		if (address_components != null) {
			for (PAddressComponents apc : address_components) {
				if (hasType(apc.getTypes(), type_postal_code)) {
					postal_code = apc.getLong_name();
				}
			}
			return postal_code;
		} else {
			return postal_code;
		}
	}

	public void setPostal_code(String postal_code) {
		this.postal_code = postal_code;
	}

	public String getSummery_address() {
		return summery_address;
	}

	public void setSummery_address(String summery_address) {
		this.summery_address = summery_address;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public String getCountry() {
		if (address_components != null) {
			for (PAddressComponents apc : address_components) {
				if (hasType(apc.getTypes(), type_country)) {
					country = apc.getLong_name();
				}
			}
			return country;
		} else {
			return country;
		}
	}

	public void setCountry(String country) {
		this.country = country;
	}

}
