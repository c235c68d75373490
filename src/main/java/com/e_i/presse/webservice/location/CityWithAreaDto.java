/*
 * Carries the result of one location-menu parse as two flat lists, areas and cities, with the
 * constructor taking cities first; both lists are stored by reference.
 */
package com.e_i.presse.webservice.location;

import com.e_i.presse.storage.database.entity.AreaEntity;
import com.e_i.presse.storage.database.entity.CityEntity;

import java.util.List;

public class CityWithAreaDto {

    public List<AreaEntity> areas;
    public List<CityEntity> cities;

    public CityWithAreaDto(List<CityEntity> cityEntityList, List<AreaEntity> areaEntityList) {
        areas = areaEntityList;
        cities = cityEntityList;
    }

    public List<AreaEntity> getAreas() {
        return areas;
    }

    public List<CityEntity> getCities() {
        return cities;
    }
}
